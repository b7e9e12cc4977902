package presenter;

// direction of filling
enum ReliabilityBDPresenter$FillDirection
{
    // -------------
    // enums
    // -------------

    HORIZONTAL,
    /**
     * Fill axis values; only the two directions exist.
     */
    VERTICAL
}

package view;

/**
 * The parameters that can be displayed.
 */
public enum Axis$Parameters {

    /**
     * Each constant needs an entry in Axis.ParamSides to have an axis side.
     */
    h,
    hd,
    f,
    phid,
    Q,
    A,
    F,
    Phid,
    N,
    w,
    /**
     * Mean Time to Failure
     */
    MTTF,
    MTTFd,
    lambda_eff,
    lambda_effd,
    R,
    DEFAULT
}

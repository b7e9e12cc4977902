package presenter;

import java.awt.Point;

// struct class for temporarily storing canvas layout data
// when drawing a group
class ReliabilityBDPresenter$DrawGroupData
{  
    // constructor
    ReliabilityBDPresenter$DrawGroupData(ReliabilityBDPresenter owner)
    {
        // Holds the points of one group's layout while it is drawn; the points start null and are
        // set by the drawing code.
        presenter = owner;
    }

    // -------------
    // data
    // -------------

    Point point1,
        point2,
        point3,
        point4,
        point5,
        point6;
        
    // presenter reference
    private ReliabilityBDPresenter presenter;
}

package model.component;

/**
 * The end time types of the component's operation time
 */
enum CComponent$ActualLifeendTypes{Natural,Preventive,System};

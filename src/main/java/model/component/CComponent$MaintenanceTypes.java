package model.component;

/**
 * Maintenance types of a component: preventive change and/or test with repair
 */
public enum CComponent$MaintenanceTypes{None,Preventive_only,Repairable_only,Preventive_Repairable};

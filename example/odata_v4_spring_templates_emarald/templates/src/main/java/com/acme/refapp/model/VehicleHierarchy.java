package com.acme.refapp.model;

// Vehicle is the base type of $metaV2.hierarchiesMap.get("Vehicle")
public abstract class VehicleHierarchy {
}

package com.acme.refapp.converter;

// Stores Collection($addlMeta.converterMap.get("Integer")) in one column.
public class IntegerListConverter {
}

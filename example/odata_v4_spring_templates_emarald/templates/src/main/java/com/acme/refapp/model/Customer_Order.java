package com.acme.refapp.model;

// Join table of $addlMeta.joinTableMap.get("Customer_Order")
public class Customer_Order {
}

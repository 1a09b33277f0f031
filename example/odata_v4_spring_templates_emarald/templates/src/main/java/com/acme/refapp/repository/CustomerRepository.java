/*
 * Repository template that looks up the model class by a Long id.
 */
package com.acme.refapp.repository;

import com.acme.refapp.model.Customer;

public interface CustomerRepository {
	Customer findById(Long id);
}

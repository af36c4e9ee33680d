/*
 * Empty base type for every request body, so ServiceProxy methods accept any of them; it adds no
 * fields to the JSON.
 */
package com.bradetra.assessment.service;

import java.io.Serializable;

public class ServiceRequest implements Serializable {
}

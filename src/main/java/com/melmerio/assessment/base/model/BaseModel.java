/*
 * Empty base class that declares no state or behavior beyond Object's.
 */
package com.melmerio.assessment.base.model;

public class BaseModel {
}

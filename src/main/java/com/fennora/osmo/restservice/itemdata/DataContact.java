/*
 * Declares an empty DataContact class with no fields or methods.
 */
package com.fennora.osmo.restservice.itemdata;

public class DataContact {

}

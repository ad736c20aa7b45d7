/*
 * Immutable serializable value holding a device's number, name and label.
 */
package com.fennora.osmo.ui;

import java.io.Serializable;

public class HandoverDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String  name, number, label;

	/**
	 * The number comes first here, unlike the field order.
	 */
	public HandoverDevice(String number, String name, String label) {
		this.name = name;
		this.number = number;
		this.label = label;
	}
}

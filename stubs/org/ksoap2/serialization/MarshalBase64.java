/*
 * Stand-in for the ksoap2 library's MarshalBase64, which no package registry serves: writes byte[]
 * properties as base64 text once registered with an envelope.
 */
package org.ksoap2.serialization;

import java.util.Base64;

public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.marshals.put(byte[].class, this);
	}

	String write(Object value) {
		return Base64.getEncoder().encodeToString((byte[]) value);
	}
}

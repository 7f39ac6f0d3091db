package com.jalvatra.pjsipwrapper;

/**
 * Lookup key of AudioDevices: a lowercase model and an OS version, "any" when not given.
 */
final class DeviceKey {
	private final String model;
	private final String version;

	DeviceKey(String model) {
		this(model, "any");
	}

	DeviceKey(String model, String version) {
		this.model = model;
		this.version = version;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceKey))
			return false;
		DeviceKey other = (DeviceKey) o;
		return model.equals(other.model) && String.valueOf(version).equals(String.valueOf(other.version));
	}

	@Override
	public int hashCode() {
		return 31 * model.hashCode() + String.valueOf(version).hashCode();
	}

	@Override
	public String toString() {
		return model + " (" + version + ")";
	}
}

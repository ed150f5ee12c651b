package fr.zenberel.modules.common.utils;

import java.util.Locale;

public class TemperatureUtils {
	
	/**
	 * Temperature cannot be lower than -273.15 degrees Celsius
	 */
	public static final Float ABSOLUTE_ZERO = -273.15f;
	
	/**
	 * Convert Celsius temperature to Fahrenheit
	 */
	public static float fromCelsiusToFahrenheit(float celsius){
		return (9*celsius/5f)+32;
	}
	
	/**
	 * Convert Celsius temperature to Kelvin
	 */
	public static float fromCelsiusToKelvin(float celsius) {
		return 273.15f + celsius;
	}

	/**
	 * Convert Kelvin temperature to Celsius
	 */
	public static float fromKelvinToCelsius(float kelvin) {
		// Adding the negative constant subtracts 273.15, so 300 K gives about 26.85 °C.
		return ABSOLUTE_ZERO + kelvin;
	}

	/**
	 * Convert Kelvin temperature to Fahrenheit
	 */
	public static float fromKelvinToFahrenheit(float kelvin) {
		return (9*kelvin/5f) - 459.67f;
	}

	/**
	 * Convert Fahrenheit temperature to Celsius
	 */
	public static float fromFahrenheitToCelsius(float fahrenheit) {
		return (5 * (fahrenheit - 32)) / 9;
	}

	/**
	 * Convert Fahrenheit temperature to Kelvin
	 */
	public static float fromFahrenheitToKelvin(float fahrenheit) {
		return (5 * (fahrenheit + 459.67f)) / 9;
	}
	
	public static float convert(float temp){
		// Fahrenheit is chosen whenever the default locale's country is the US; the input is
		// assumed to be Celsius.
		if(Locale.getDefault().getCountry().equals(Locale.US.getCountry()))
			return fromCelsiusToFahrenheit(temp);
		 
		return temp;
	}

}

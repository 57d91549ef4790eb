package com.rentarix.common;

public final class R {

	private R() {}
	
}

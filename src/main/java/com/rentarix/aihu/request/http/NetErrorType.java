/*
 * Network error types, each given as a bit position (POS_) and a flag equal to 1 shifted left by
 * that position.
 */
package com.rentarix.aihu.request.http;

public interface NetErrorType {
	int POS_NET_ERROR_TYPE_TIME_OUT = 0;
	int NET_ERROR_TYPE_TIME_OUT = 1;
	int POS_NET_ERROR_TYPE_SSL_HANDSHAKE_EXCEPTION = 1;
	int NET_ERROR_TYPE_SSL_HANDSHAKE_EXCEPTION = 1<<1;
	int POS_NET_ERROR_TYPE_UNUSE = 2;
	int NET_ERROR_TYPE_UNUSE = 1<<2;
}

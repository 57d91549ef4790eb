// Stand-in for Huawei HMS (plain stand-in): the outcome of a token request (the token itself comes by broadcast).
package com.huawei.hms.support.api.push;

public class TokenResult {
}

/*
 * Fixed set of four language choices; ordinals follow declaration order, English first.
 */
package com.tormevik.mgovdatacollect;

enum Language {

	ENGLISH,
	HINDI,
	TELUGU,
	TAMIL
}

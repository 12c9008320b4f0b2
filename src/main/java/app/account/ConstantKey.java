/*
 * Makes every instance an equal key with one fixed hash.
 */
package app.account;

public final class ConstantKey {
	@Override
	public final boolean equals(Object other) {
		return other instanceof ConstantKey;
	}

	@Override
	public final int hashCode() {
		return 7;
	}
}

/*
 * Immutable value holding one product's price and period details, with value equality across all
 * five fields. The price is kept both as a display string and as an amount in micros with its
 * currency code.
 */
package app.boarding;

public final class ProductDetailsInfo {

    public final String priceCurrencyCode;
    public final long priceAmountMicros;
    public final String freeTrialPeriod;
    public final String subscriptionPeriod;
    public final String price;

    public ProductDetailsInfo(
            String priceCurrencyCode,
            long priceAmountMicros,
            String freeTrialPeriod,
            String subscriptionPeriod,
            String price) {
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.freeTrialPeriod = freeTrialPeriod;
        this.subscriptionPeriod = subscriptionPeriod;
        this.price = price;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProductDetailsInfo)) return false;
        ProductDetailsInfo that = (ProductDetailsInfo) other;

        // The string fields are compared with equals on this object's values, so a null field here
        // throws NullPointerException instead of comparing.
        if (!priceCurrencyCode.equals(that.priceCurrencyCode)) return false;
        if (priceAmountMicros != that.priceAmountMicros) return false;
        if (!freeTrialPeriod.equals(that.freeTrialPeriod)) return false;
        if (!subscriptionPeriod.equals(that.subscriptionPeriod)) return false;
        if (!price.equals(that.price)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = priceCurrencyCode.hashCode();
        // The long is folded into an int by XORing its high and low halves; an amount such as
        // 4990000 micros fits in 32 bits, so it contributes its own value.
        result = 31 * result + (int) (priceAmountMicros ^ (priceAmountMicros >>> 32));
        result = 31 * result + freeTrialPeriod.hashCode();
        result = 31 * result + subscriptionPeriod.hashCode();
        result = 31 * result + price.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ProductDetailsInfo(" +
                "priceCurrencyCode=" + priceCurrencyCode +
                ", priceAmountMicros=" + priceAmountMicros +
                ", freeTrialPeriod=" + freeTrialPeriod +
                ", subscriptionPeriod=" + subscriptionPeriod +
                ", price=" + price +
                ')';
    }
}

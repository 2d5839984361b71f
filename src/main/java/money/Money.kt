/*
 * Parses amounts from text into BigDecimal and renders them as fixed-decimal strings in peso,
 * dollar, plain and rate forms. Every parser goes through parseAmount, which yields null for
 * missing, blank or unparseable text. The OrZero path turns that null into zero, so the formatters
 * never fail on bad input. The arithmetic helpers keep full precision and round half up to two
 * places only once, at the end.
 */
package money

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale


    fun parseAmount(amount: String?): BigDecimal? {
        // Surrounding whitespace is dropped first, so " 12.5 " parses as 12.5 and "   " counts as
        // empty.
        val normalized = amount?.trim() ?: return null
        if (normalized.isEmpty()) {
            return null
        }

        // Accepts exponent forms such as "1e3", but grouped input such as "1,000" fails and yields
        // null.
        return try {
            BigDecimal(normalized)
        } catch (_: NumberFormatException) {
            null
        }
    }

    fun parseAmountOrZero(amount: String?): BigDecimal {
        // Invalid text becomes zero, so the formatters below show 0.00 rather than failing.
        return parseAmount(amount) ?: BigDecimal.ZERO
    }

    /**
     * Returns null if either text fails parseAmount, so a bad factor never counts as zero.
     */
    fun multiplyAmounts(amount: String?, factor: String?): BigDecimal? {
        val amountValue = parseAmount(amount) ?: return null
        val factorValue = parseAmount(factor) ?: return null

        // Rounds the exact product once, half up: "1.005" times "1" gives 1.01.
        return amountValue
            .multiply(factorValue)
            .setScale(2, RoundingMode.HALF_UP)
    }

    fun convertUsdMinusFee(
        usd: BigDecimal,
        exchangeRate: BigDecimal,
        feePhp: BigDecimal,
    ): BigDecimal {
        // Rounds only once, after the fee is taken off, and the result can be negative. Example:
        // 10 × 56.123 − 25 = 536.23.
        return usd
            .multiply(exchangeRate)
            .subtract(feePhp)
            .setScale(2, RoundingMode.HALF_UP)
    }

    // Sum of the first two amounts divided by a positive divisor; null if any input is missing or invalid.
    fun averageAmount(first: String?, second: String?, divisor: String?): BigDecimal? {
        val firstValue = parseAmount(first) ?: return null
        val secondValue = parseAmount(second) ?: return null
        val divisorValue = parseAmount(divisor) ?: return null
        // A zero divisor would make divide throw, and a negative one is refused too. Example:
        // "1.00", "2.00", "2" gives 1.50.
        if (divisorValue.signum() <= 0) {
            return null
        }

        return firstValue
            .add(secondValue)
            .divide(divisorValue, 2, RoundingMode.HALF_UP)
    }

    fun toPlainAmount(amount: BigDecimal?): String {
        // Null becomes 0.00, and toPlainString avoids exponent notation: 2.345 gives "2.35".
        return (amount ?: BigDecimal.ZERO)
            .setScale(2, RoundingMode.HALF_UP)
            .toPlainString()
    }

    fun formatPesoFromString(amount: String?): String {
        return formatPeso(parseAmountOrZero(amount))
    }

    /**
     * The %,.2f conversion rounds a BigDecimal half up: 1234.565 gives "₱1,234.57", and null gives
     * "₱0.00".
     */
    fun formatPeso(amount: BigDecimal?): String {
        // Locale.US keeps the comma grouping and dot decimal the same on every device locale.
        return String.format(Locale.US, "₱%,.2f", amount ?: BigDecimal.ZERO)
    }

    fun formatNumberFromString(amount: String?): String {
        return formatNumber(parseAmountOrZero(amount))
    }

    fun formatNumber(amount: BigDecimal?): String {
        // Works like formatPeso without the currency sign: 1234.5 gives "1,234.50".
        return String.format(Locale.US, "%,.2f", amount ?: BigDecimal.ZERO)
    }

    fun formatRateFromString(amount: String?): String {
        return formatRate(parseAmountOrZero(amount))
    }

    fun formatRate(amount: BigDecimal?): String {
        // Uses no grouping and four places: 56.12345 gives "56.1235", and 1234 gives "1234.0000".
        return String.format(Locale.US, "%.4f", amount ?: BigDecimal.ZERO)
    }

    fun formatSignedAmount(amount: String?): String {
        val value = parseAmountOrZero(amount)
        // Zero counts as positive, so "0" gives "+$0.00", and the sign goes before the dollar
        // sign, as in "-$5.00".
        val sign = if (value.signum() < 0) "-" else "+"
        return sign + formatUsd(value.abs())
    }

    fun formatUsdFromString(amount: String?): String {
        return formatUsd(parseAmountOrZero(amount))
    }

    fun formatUsd(amount: BigDecimal?): String {
        // Groups with commas and rounds half up to two places: 1234.5 gives "$1,234.50".
        return String.format(Locale.US, "$%,.2f", amount ?: BigDecimal.ZERO)
    }

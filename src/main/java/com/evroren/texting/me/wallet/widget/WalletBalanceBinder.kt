/*
 * Formats the wallet's balance fields as strings and writes them into the TextViews under one root
 * view in a single call. The available balance is used twice: once formatted as USD, and once
 * multiplied by the exchange rate to give a peso estimate.
 */
package com.evroren.texting.me.wallet.widget

import android.view.View
import android.widget.TextView
import com.evroren.texting.R
import money.formatNumberFromString
import money.formatPeso
import money.formatRateFromString
import money.formatUsdFromString
import money.multiplyAmounts

/** 把钱包页的五个余额金额（可用余额 / 总资产 / 冻结金额 / PHP 折算 / 参考汇率）统一格式化绑定到 root 中对应的 TextView。 */
object WalletBalanceBinder {

    @JvmStatic
    fun bindBalances(
        root: View,
        totalAmount: String?,
        availableBalance: String?,
        freezeAmount: String?,
        exchangeRate: String?
    ) {
        root.findViewById<TextView>(R.id.tv_available_balance).text =
            formatUsdFromString(availableBalance)

        val phpView = root.findViewById<TextView>(R.id.tv_php_approx)
        // The peso line is shown only when multiplyAmounts returns a non-null product. Otherwise
        // it is hidden, so a missing amount or rate leaves no stale text behind.
        val phpAmount = multiplyAmounts(availableBalance, exchangeRate)
        if (phpAmount != null) {
            phpView.text = root.context.getString(R.string.wallet_php_approx, formatPeso(phpAmount))
            phpView.visibility = View.VISIBLE
        } else {
            phpView.visibility = View.GONE
        }

        root.findViewById<TextView>(R.id.tv_total_balance).text =
            formatNumberFromString(totalAmount)

        root.findViewById<TextView>(R.id.tv_frozen_balance).text =
            formatNumberFromString(freezeAmount)

        // The rate is formatted by its own formatter and then placed into a string resource. The
        // total and frozen amounts use the plain number formatter.
        root.findViewById<TextView>(R.id.tv_indicative_rate).text =
            root.context.getString(R.string.wallet_indicative_rate, formatRateFromString(exchangeRate))
    }
}

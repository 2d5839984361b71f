package app.wallet.ui

// 用途：最近流水列表项的界面数据
data class WalletRecentUiItem(
    val amountText: String,
    val tradeNo: String,
    val status: String?,
    val timeText: String
)

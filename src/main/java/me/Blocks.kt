package me

/** A one-argument callback, as WalletDateRangeDialog takes it (callers pass Kotlin lambdas). */
typealias UnaryBlock<A, R> = (A) -> R

/** A two-argument callback, as WalletDateRangeDialog takes it (callers pass Kotlin lambdas). */
typealias BinaryBlock<A, B, R> = (A, B) -> R

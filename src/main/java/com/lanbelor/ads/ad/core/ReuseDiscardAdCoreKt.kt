/*
 * Defines the log tag for ReuseDiscardAdCore, which Java code reaches as ReuseDiscardAdCoreKt.TAG.
 */
@file:JvmName("ReuseDiscardAdCoreKt")

package com.lanbelor.ads.ad.core

const val TAG = "ReuseDiscardAdCore"

/*
 * Failure reasons for loads and shows; each constant holds one mutable list.
 */
package io.weldero.mobile.ads.model

import androidx.annotation.Keep

/**
 * Why a load or show failed. rejectList carries the config ids that the waterfall has already
 * tried, so a retry can ask the server to skip them.
 */
@Keep
enum class ErrorCode {
    NO_AD,
    NO_VIEW_TO_ATTACH,
    NOT_SUPPORT_AD_FORMAT,
    CHANGE_FREQUENCY,
    INIT_ERROR,
    SHOW_ERROR,
    LOADED_ERROR,
    REJECT_BY_FREQUENCY;

    /**
     * Each enum constant is a singleton, so every failure with the same code shares this one list.
     */
    var rejectList: MutableList<String> = arrayListOf()
}

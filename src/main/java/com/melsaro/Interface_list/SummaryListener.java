/*
 * Callback receiving a SummaryModel object from whatever produced it.
 */
package com.melsaro.Interface_list;

import com.melsaro.model.SummaryModel;

public interface SummaryListener {
    void summaryData(SummaryModel mSummaryModel);
}

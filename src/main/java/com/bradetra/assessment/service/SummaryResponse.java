/*
 * Reply holding summary rows on top of the ServiceResponse fields; the list stays null when the
 * summary key is absent.
 */
package com.bradetra.assessment.service;

import com.bradetra.assessment.models.SummaryDetails;

import java.util.List;

public class SummaryResponse extends ServiceResponse {
    private List<SummaryDetails> summary;

    public List<SummaryDetails> getSummary() {
        return summary;
    }

    public void setSummary(List<SummaryDetails> summary) {
        this.summary = summary;
    }
}

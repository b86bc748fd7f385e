// Stand-in for the IGAWorks ADBrix SDK (com.igaworks.adbrix.interfaces): holds the cohort slots.
package com.igaworks.adbrix.interfaces;

public interface ADBrixInterface {
    enum CohortVariable { COHORT_1, COHORT_2, COHORT_3 }
}

/*
 * Names the four kinds of survey the app can tell apart.
 */
package com.tormevik.mgovdatacollect;

enum SurveyType {
    MGOV_RIQ_SURVEY, MGOV_CSC_SURVEY, MGOV_VO_SURVEY, MGOV_ENC_SURVEY
}

package com.dormevio.android.corrlinks.services;

/**
 * Ids must stay distinct, since scheduling a job with an existing id replaces that job.
 */
class JobIds {
    static final int SAVE_PUSH_NOTIFICATION_PREFERENCES = 1;
    static final int SYNC = 2;
    static final int LOGOUT = 3;
    static final int SEND_MESSAGE = 4;
    static final int SEND_SHORT_MESSAGE = 5;
}

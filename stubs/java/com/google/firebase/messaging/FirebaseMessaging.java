// Stand-in for Firebase Cloud Messaging: no push service here. A topic subscription succeeds for
// a valid topic name and fails otherwise.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (topic != null && topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            source.setResult(null);
        } else {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return source.getTask();
    }
}

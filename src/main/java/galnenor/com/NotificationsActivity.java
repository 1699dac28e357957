package galnenor.com;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Notificaciones: its layout's text under the toolbar and drawer, handled as in HelpActivity.
 */
public class NotificationsActivity extends HelpActivity {

    @Override
    int getLayout() {
        return R.layout.activity_notificaciones;
    }

    /**
     * Asks Firebase Messaging for this device's push token, so that it is generated, and logs it.
     */
    public static void getToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(MapsActivity.TAG, "No se ha podido obtener el token", task.getException());
                    return;
                }
                Log.d(MapsActivity.TAG, "Token: " + task.getResult());
            }
        });
    }
}

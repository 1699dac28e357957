package galnenor.com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/**
 * The start (see README): opens the launcher activity on the device of AppTest and prints what the
 * main screen shows. Its name keeps it out of the test suite.
 */
public class Start extends AppTest {

    @Test
    public void printsTheMainScreen() {
        MapsActivity maps = start();
        System.out.println("== " + maps.getTitle());
        System.out.println(texts(maps.findViewById(R.id.drawerLayout)));
        System.out.println("== Lista");
        ListView list = maps.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
        }
        System.out.println("== Mapa");
        GoogleMap map = map(maps, R.id.map);
        for (Marker marker : map.getMarkers()) {
            System.out.println("  " + marker.getTitle() + " " + marker.getPosition()
                    + (marker.getSnippet() == null ? "" : " " + marker.getSnippet().replace('\n', ' ')));
        }
    }

    /** The text of every visible TextView under the view, outside lists. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE || view instanceof ListView) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}

package shopstub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.ShopTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (`mvn -q test -Dtest=StartMain`): the shop server stand-in,
 * a device location, MainActivity under Robolectric; prints the home screen and saves it as
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain extends ShopTestBase {

    @Test
    public void startMain() throws Exception {
        giveLocation();
        start(8);
        System.out.println("Menus: " + texts(R.id.tvOne) + texts(R.id.tvTwo) + texts(R.id.tvThree) + texts(R.id.tvFour));
        RadioGroup filters = stickyFilters();
        StringBuilder line = new StringBuilder("Filters:");
        for (int i = 0; i < filters.getChildCount(); i++) {
            line.append(' ').append(((TextView) filters.getChildAt(i)).getText());
        }
        System.out.println(line);
        for (View title : views(R.id.tvTitle)) {
            View cell = (View) title.getParent();
            TextView count = cell.findViewById(R.id.tvAddNum);
            System.out.println("Product: " + ((TextView) title).getText() + "  " + ((TextView) cell.findViewById(R.id.tvAmount)).getText()
                    + "  count " + (count.isShown() ? count.getText() : "0"));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}

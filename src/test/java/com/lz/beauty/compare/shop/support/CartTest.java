/*
 * Drives the home grid's cart buttons and the specs dialog against the shop data loaded by
 * ShopTestBase, then checks what PrefController saved. Cart contents outlive the activity, so a
 * second start(8) reads back what the first one stored. Choices in the specs dialog are read
 * through option colours and through the fragment's private tagOrder field, since the dialog does
 * not show its SKU.
 */
package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CartTest extends ShopTestBase {

    @Test
    public void gridButtonsAddAndRemoveInTheShopsCart() {
        start(8);
        View apple = cell("苹果");
        // The first add click must put exactly one extra view on the window's decor view, so the
        // child count is taken before it.
        int windowViews = ((ViewGroup) activity.getWindow().getDecorView()).getChildCount();
        apple.findViewById(R.id.ivAddToCar).performClick();
        assertEquals(windowViews + 1, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
        apple.findViewById(R.id.ivAddToCar).performClick();
        // Two clicks on the same product raise one order's chooseNum to 2 rather than storing two
        // orders, and for this shop nothing goes to the order car.
        assertEquals(2, PrefController.getShoppingCar().get(0).chooseNum);
        assertEquals("2", ((TextView) apple.findViewById(R.id.tvAddNum)).getText().toString());
        assertTrue(apple.findViewById(R.id.ivRemoveToCar).isShown());
        assertTrue(PrefController.getOrderCar().isEmpty());

        // Restarting the activity checks that the count of 2 is read back from the saved cart, not
        // from the old views.
        start(8);
        assertEquals("2", ((TextView) cell("苹果").findViewById(R.id.tvAddNum)).getText().toString());

        cell("苹果").findViewById(R.id.ivRemoveToCar).performClick();
        assertEquals(1, PrefController.getShoppingCar().get(0).chooseNum);
        cell("苹果").findViewById(R.id.ivRemoveToCar).performClick();
        // Removing at a count of 1 empties the cart instead of leaving an order with a count of 0,
        // and the count view is hidden.
        assertTrue(PrefController.getShoppingCar().isEmpty());
        assertFalse(cell("苹果").findViewById(R.id.tvAddNum).isShown());

        View melon = cell("西瓜");
        // A sold-out product shows its label and neither cart button.
        assertTrue(melon.findViewById(R.id.tvSoldOut).isShown());
        assertFalse(melon.findViewById(R.id.ivAddToCar).isShown() || melon.findViewById(R.id.ivRemoveToCar).isShown());
    }

    /**
     * Flattens the option views of every spec row in tree order, row by row, so an index spans
     * both rows.
     */
    private List<View> options(Dialog dialog) {
        List<View> options = new ArrayList<>();
        ViewGroup specs = dialog.findViewById(R.id.llSpecs);
        for (int i = 0; i < specs.getChildCount(); i++) {
            ViewGroup row = specs.getChildAt(i).findViewById(R.id.lblChoose);
            for (int j = 0; j < row.getChildCount(); j++) {
                options.add(row.getChildAt(j));
            }
        }
        return options;
    }

    /**
     * The tests read an option's state only through its text colour.
     */
    private static int color(View option) {
        return ((TextView) option.findViewById(R.id.tvSpecsName)).getCurrentTextColor();
    }

    @Test
    public void specsDialogChoosesAnSkuAndAddsItToTheCart() {
        start(8);
        cell("奶茶").findViewById(R.id.llChooseSpecs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.llSpecs)).getChildCount());
        assertEquals(5, options(dialog).size());
        // Before anything is chosen, option 2 already carries colour B2.
        assertEquals(ResLoader.getColor(R.color.B2), color(options(dialog).get(2)));

        // Confirming with no choice shows the "请选择杯型" toast and keeps the dialog open.
        dialog.findViewById(R.id.rlConfirm).performClick();
        assertEquals("请选择杯型", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        options(dialog).get(0).performClick();
        // Polled through waitFor, which keeps running the main looper, because the colour is not
        // asserted straight after the click.
        waitFor(() -> color(options(dialog).get(0)) == ResLoader.getColor(R.color.E));
        // Choosing option 0 disables option 4 and leaves option 3 in B4; clicking option 0 again
        // deselects it and enables option 4 again.
        assertFalse(options(dialog).get(4).isEnabled());
        assertEquals(ResLoader.getColor(R.color.B4), color(options(dialog).get(3)));
        options(dialog).get(0).performClick();
        waitFor(() -> color(options(dialog).get(0)) == ResLoader.getColor(R.color.B4));
        assertTrue(options(dialog).get(4).isEnabled());

        options(dialog).get(0).performClick();
        waitFor(() -> color(options(dialog).get(0)) == ResLoader.getColor(R.color.E));
        options(dialog).get(3).performClick();
        waitFor(() -> color(options(dialog).get(3)) == ResLoader.getColor(R.color.E));
        // The count starts at 1, so plus, plus and minus give 1 → 2 → 3 → 2.
        dialog.findViewById(R.id.ivPlus).performClick();
        dialog.findViewById(R.id.ivPlus).performClick();
        dialog.findViewById(R.id.ivMinus).performClick();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tvChooseNum)).getText().toString());
        // Confirms only once tagOrder holds SKU 105-13 for options 0 and 3.
        waitFor(() -> "105-13".equals(chosenOrder().product_sku_id));
        dialog.findViewById(R.id.rlConfirm).performClick();
        OrderListModel.Order saved = PrefController.getShoppingCar().get(0);
        assertEquals("105-13", saved.product_sku_id);
        assertEquals("15.00", saved.app_price);
        assertEquals(2, saved.chooseNum);
        // After confirming, the dialog closes and its count resets to 1.
        assertFalse(dialog.isShowing());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tvChooseNum)).getText().toString());

        cell("奶茶").findViewById(R.id.llChooseSpecs).performClick();
        options(dialog).get(0).performClick();
        waitFor(() -> color(options(dialog).get(0)) == ResLoader.getColor(R.color.E));
        options(dialog).get(3).performClick();
        // Confirming before the SKU answer arrives adds nothing and leaves the dialog open.
        dialog.findViewById(R.id.rlConfirm).performClick();
        assertEquals(1, PrefController.getShoppingCar().size());
        assertTrue(dialog.isShowing());
        waitFor(() -> "105-13".equals(chosenOrder().product_sku_id));
        // The same SKU merges into the saved order: 2 + 1 gives chooseNum 3, still one entry.
        dialog.findViewById(R.id.rlConfirm).performClick();
        assertEquals(1, PrefController.getShoppingCar().size());
        assertEquals(3, PrefController.getShoppingCar().get(0).chooseNum);
    }

    /**
     * The order the dialog is choosing for; the dialog itself does not show its SKU.
     */
    private OrderListModel.Order chosenOrder() {
        // Reads the private field by reflection through ShopTestBase.fragmentField.
        return (OrderListModel.Order) fragmentField("tagOrder");
    }
}

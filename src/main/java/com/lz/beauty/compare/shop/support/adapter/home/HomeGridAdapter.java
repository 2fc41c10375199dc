/*
 * Binds a list of shop orders into two-column grid cells and lets the user change cart quantities
 * from each cell. The constructor works out a square image size from the screen width, and getView
 * uses it when inflating a cell. getView reads the cart that PrefController returns, chosen by
 * isWaimai, to show each product's current count. It then picks which controls show, from spec
 * selection and add/remove buttons to sold-out text. Clicks on add or remove change the order's
 * chooseNum and go through upDateCar. upDateCar rewrites the stored cart, tells the hosting
 * BaseActivity, and rebinds the grid, so getView reads the new counts back.
 */
package com.lz.beauty.compare.shop.support.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.model.order.SpecificationModel;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.roundimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * description：主页商品网格列表
 */
public class HomeGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is held by reference, and getView writes isCheck, product_sku_id and
     * chooseNum straight onto its elements.
     */
    private List<OrderListModel.Order> list;
    /**
     * Width in pixels of one grid column; the product image and the top area are sized to this
     * square.
     */
    private float W;
    /**
     * Full cell height for cells with an image: the column width plus 100dp. With W = 504 and
     * dip2px(100) = 300, this gives 804.
     */
    private int viewHeight;
    private boolean isWaimai;

    /**
     * The context must be a BaseActivity, because the click handlers and upDateCar cast it to call
     * showSpecsDialog, startAnimForView and upDateCar.
     */
    public HomeGridAdapter(Context context, List<OrderListModel.Order> list, boolean isWaimai) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.isWaimai = isWaimai;
        // Two columns share the first value from Utils.getScreenSize, less 24dp. For example, with
        // 1080 and dip2px(24) = 72, W = 504.
        W = (Utils.getScreenSize(context)[0] - Utils.dip2px(24)) / 2.0F;
        viewHeight = (int) (W+ Utils.dip2px(100));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the ViewHolder pattern: child lookups and fixed sizing run only when a cell is
        // first inflated, and recycled cells reuse the holder stored as the view tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_gridview, null);
            holder.rlW = (RelativeLayout) convertView.findViewById(R.id.rlW);
            holder.rlTop = (RelativeLayout) convertView.findViewById(R.id.rlTop);
            holder.rlNoMj = (RelativeLayout) convertView.findViewById(R.id.rlNoMj);
            holder.rivOrder = (RoundedImageView) convertView.findViewById(R.id.rivOrder);
            holder.rivTe = (ImageView) convertView.findViewById(R.id.rivTe);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvZXJ = (TextView) convertView.findViewById(R.id.tvZXJ);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tvOriginalPrice);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
            holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
            holder.tvSoldOut = (TextView) convertView.findViewById(R.id.tvSoldOut);
            holder.tvNoMj = (TextView) convertView.findViewById(R.id.tvNoMj);
            holder.llChooseSpecs = (LinearLayout) convertView.findViewById(R.id.llChooseSpecs);
            holder.ivRemoveToCar = (ImageView) convertView.findViewById(R.id.ivRemoveToCar);
            holder.ivAddToCar = (ImageView) convertView.findViewById(R.id.ivAddToCar);
            holder.vZW_above=convertView.findViewById(R.id.vZW_above);
            holder.vZW_bottom=convertView.findViewById(R.id.vZW_bottom);

            // These sizes depend only on W, which is fixed for the adapter's lifetime, so setting
            // them once per inflated view is enough.
            holder.rivOrder.getLayoutParams().height = (int) W;
            holder.rlTop.getLayoutParams().height = (int) W;
            convertView.setPadding(Utils.dip2px(7), Utils.dip2px(7), Utils.dip2px(7), Utils.dip2px(7));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderListModel.Order order = list.get(position);
        // Each bind marks the order as checked, and the add listener sets it again before the flag
        // is copied into a new cart entry.
        order.isCheck = true;
        // A discount label shows only when is_discount is set and discount_num is non-empty and
        // not "10"; for example "8.5" shows as "8.5折". INVISIBLE rather than GONE keeps the
        // label's space in the layout.
        if(order.is_discount && !StringUtils.isEmpty(order.discount_num) && !order.discount_num.equals("10")){
            holder.tvDiscount.setText(order.discount_num + "折");
            holder.tvDiscount.setVisibility(View.VISIBLE);
        }else{
            holder.tvDiscount.setText(null);
            holder.tvDiscount.setVisibility(View.INVISIBLE);
        }

        // Each bind resets the SKU to the default, so the cart lookup in upDateCar matches on the
        // default SKU.
        order.product_sku_id = order.default_product_sku_id;
        if (order.has_image) {
            holder.rlTop.setVisibility(View.VISIBLE);
            holder.rlNoMj.setVisibility(View.GONE);
            holder.vZW_above.setVisibility(View.GONE);
            holder.vZW_bottom.setVisibility(View.GONE);
            // Cells with an image take the full viewHeight. Cells without one shrink to half of it
            // minus the 7dp padding: with viewHeight 804 and 21px padding, that is 381.
            holder.rlW.getLayoutParams().height = viewHeight;
            holder.rivOrder.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(order.image_url, holder.rivOrder, Utils.getImageOptions(R.drawable.default300));
        } else {
            holder.rlTop.setVisibility(View.GONE);
            if (order.is_full_cut) {
                holder.rlNoMj.setVisibility(View.GONE);
            } else {
                holder.rlNoMj.setVisibility(View.VISIBLE);
            }
            holder.rlW.getLayoutParams().height = (int) (viewHeight / 2.0F - Utils.dip2px(7));
            holder.vZW_above.setVisibility(View.VISIBLE);
            holder.vZW_bottom.setVisibility(View.VISIBLE);
            holder.rivOrder.setVisibility(View.GONE);
        }

        //设置拼团 促销 推荐 小图标
        if(order.is_group_campaign){
            holder.rivTe.setVisibility(View.VISIBLE);
            holder.rivTe.setImageResource(R.drawable.pintuan);
        }else if(order.is_flash_sale) {
            holder.rivTe.setVisibility(View.VISIBLE);
            holder.rivTe.setImageResource(R.drawable.te);
        }else if(order.recommended.equals("true")){
            holder.rivTe.setVisibility(View.VISIBLE);
            holder.rivTe.setImageResource(R.drawable.j);
        }else {
            holder.rivTe.setVisibility(View.GONE);
        }

        //无满减
        if (order.is_full_cut) {
            holder.tvNoMj.setVisibility(View.GONE);
        } else {
            holder.tvNoMj.setVisibility(View.VISIBLE);
        }

        //是否包含规格
        //如果包含规格，且不为拼团，显示规格选择
        if (order.specs != null && order.specs.size() > 0 && !order.is_group_campaign) {
            holder.llChooseSpecs.setVisibility(View.VISIBLE);
            holder.ivAddToCar.setVisibility(View.GONE);
            holder.ivRemoveToCar.setVisibility(View.GONE);
            holder.tvAddNum.setVisibility(View.GONE);
            holder.llChooseSpecs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets a fresh Order with chooseNum 0 and copied IDs and price. Its
                    // specs field points to the same list as the grid item, so the reset loop
                    // below also clears the grid item's option selections.
                    OrderListModel.Order newOrder = new OrderListModel().new Order();
                    newOrder.app_price = order.app_price;
                    newOrder.chooseNum = 0;
                    newOrder.name = order.name;
                    newOrder.product_id = order.product_id;
                    newOrder.product_sku_id = order.product_sku_id;
                    newOrder.default_product_sku_id = order.default_product_sku_id;
                    newOrder.specs = order.specs;

                    for (SpecificationModel.Specs spec : newOrder.specs) {
                        for (SpecificationModel.Specs.Option o : spec.options) {
                            o.selected = false;
                        }
                    }
                    ((BaseActivity) context).showSpecsDialog(newOrder);
                }
            });

        } else {
            holder.llChooseSpecs.setVisibility(View.GONE);
            boolean has = false;
            List<OrderListModel.Order> carOrders;
            if (isWaimai) {
                carOrders = PrefController.getShoppingCar();
            } else {
                carOrders = PrefController.getOrderCar();
            }
            // The cart is searched by product_id here, while upDateCar matches by product_sku_id.
            // The first entry with the same product_id supplies the shown count, and with no match
            // the count is 0.
            for (OrderListModel.Order saveOrder : carOrders) {
                if (saveOrder.product_id.equals(order.product_id)) {
                    has = true;
                    order.chooseNum = saveOrder.chooseNum;
                    break;
                }
            }
            if (!has) order.chooseNum = 0;
            //如果商品是拼团则不显示添加购物车图标和点击事件
            if(order.is_group_campaign){
                holder.tvAddNum.setVisibility(View.GONE);
                // INVISIBLE keeps the add icon's space for group-campaign items, so the cell
                // layout stays aligned with cells that show it.
                holder.ivAddToCar.setVisibility(View.INVISIBLE);
                holder.ivRemoveToCar.setVisibility(View.GONE);
            }else {
                if (order.chooseNum >= 1) {
                    holder.tvAddNum.setText(order.chooseNum + "");
                    holder.tvAddNum.setVisibility(View.VISIBLE);
                    holder.ivRemoveToCar.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAddNum.setVisibility(View.GONE);
                    holder.ivRemoveToCar.setVisibility(View.GONE);
                }
                holder.ivAddToCar.setVisibility(View.VISIBLE);
            }
            // Sold out takes priority over the count logic above and hides every cart control.
            if (order.sold_out.equals("true")) {
                holder.tvSoldOut.setVisibility(View.VISIBLE);
                holder.tvAddNum.setVisibility(View.GONE);
                holder.ivAddToCar.setVisibility(View.GONE);
                holder.ivRemoveToCar.setVisibility(View.GONE);
            } else {
                holder.tvSoldOut.setVisibility(View.GONE);

                // The listeners are set again on each bind, which replaces the old ones, so a
                // recycled view always acts on the order at its current position.
                final ImageView add = holder.ivAddToCar;
                final ImageView remove = holder.ivRemoveToCar;

                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The guard keeps the count from going below zero when the minus icon is
                        // tapped again before the grid rebinds.
                        if (order.chooseNum > 0) {
                            order.chooseNum--;
                            upDateCar(order);
                        }
                    }
                });
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order.isCheck = true;
                        int[] startlocation = new int[2];
                        add.getLocationInWindow(startlocation);
                        // A failure in the fly-to-cart animation is caught and printed, so the
                        // count still goes up and the cart is still saved.
                        try {
                            ((BaseActivity) context).startAnimForView(null, startlocation, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        order.chooseNum++;
                        upDateCar(order);
                    }
                });
            }
        }


        // The bound order is kept as tvAmount's tag; getItem and getItemId give no per-position
        // data.
        holder.tvAmount.setTag(order);
        holder.tvTitle.setText(order.name);
        holder.tvAmount.setText(ResLoader.getString(R.string.rmb) + order.app_price);
        // The original price shows, struck through, only when it is non-empty and differs from
        // app_price. setFlags replaces all paint flags with strike-through and anti-alias.
        if (!StringUtils.isEmpty(order.original_price) && !order.original_price.equals(order.app_price)) {
            holder.tvZXJ.setVisibility(View.VISIBLE);
            holder.tvOriginalPrice.setVisibility(View.VISIBLE);
            holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tvOriginalPrice.setText(ResLoader.getString(R.string.rmb) + order.original_price);
        } else {
            holder.tvZXJ.setVisibility(View.GONE);
            holder.tvOriginalPrice.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Copies the order's chooseNum into the stored cart list chosen by isWaimai, matching entries
     * by product_sku_id. The match is removed at zero, updated otherwise, or added as a new entry
     * when absent, and the list is stored after each change. For example, removing from a count of
     * 1 gives 0, the entry is deleted, and the next getView finds no match and hides the count.
     */
    private void upDateCar(final OrderListModel.Order order) {
        boolean has = false;
        List<OrderListModel.Order> carOrders;
        OrderListModel.Order delOrder = null;
        if (isWaimai) {
            carOrders = PrefController.getShoppingCar();
        } else {
            carOrders = PrefController.getOrderCar();
        }
        for (OrderListModel.Order saveOrder : carOrders) {
            if (order.product_sku_id.equals(saveOrder.product_sku_id)) {
                has = true;
                saveOrder.chooseNum = order.chooseNum;
                if(order.chooseNum == 0){
                    delOrder = saveOrder;
                    break;
                } else {
                    // A kept entry has both SKU fields set to the default SKU, consistent with the
                    // reset getView applies before any click.
                    saveOrder.default_product_sku_id = order.default_product_sku_id;
                    saveOrder.product_sku_id = order.default_product_sku_id;
                    if (isWaimai) {
                        PrefController.storageShoppingCar(carOrders);
                    } else {
                        PrefController.storageOrderCar(carOrders);
                    }
                    break;
                }

            }
        }

        //如果数量为0则移除
        if(delOrder != null){
            carOrders.remove(delOrder);
            if (isWaimai) {
                PrefController.storageShoppingCar(carOrders);
            } else {
                PrefController.storageOrderCar(carOrders);
            }
        }

        // No matching SKU means a new cart entry, built from the fields the cart needs rather than
        // adding the grid's own Order object.
        if (!has) {
            OrderListModel.Order newOrder = new OrderListModel().new Order();
            newOrder.app_price = order.app_price;
            newOrder.chooseNum = order.chooseNum;
            newOrder.name = order.name;
            newOrder.product_id = order.product_id;
            newOrder.product_sku_id = order.product_sku_id;
            newOrder.default_product_sku_id = order.default_product_sku_id;
            newOrder.isCheck = order.isCheck;
            carOrders.add(newOrder);
            if (isWaimai) {
                PrefController.storageShoppingCar(carOrders);
            } else {
                PrefController.storageOrderCar(carOrders);
            }
        }

        ((BaseActivity) context).upDateCar();
        notifyDataSetChanged();
    }

    /**
     * Holds a cell's child views so recycled cells skip the findViewById calls.
     */
    private class ViewHolder {
        private ImageView ivAddToCar, ivRemoveToCar, rivTe;
        private View vZW_above,vZW_bottom;
        private TextView tvTitle, tvZXJ,
                tvAmount, tvOriginalPrice, tvSoldOut, tvNoMj, tvAddNum, tvDiscount;
        private RelativeLayout rlNoMj, rlTop, rlW;
        private RoundedImageView rivOrder;
        private LinearLayout llChooseSpecs;
    }
}

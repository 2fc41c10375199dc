package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the shop's HTTP API, which can't be had here. Every answer is computed from the
 * catalogue in stubs/shopstub/shop.json and the request's form fields; an unknown shop, product or
 * path gives 404. It listens on 127.0.0.1; the app reaches it through the JVM's http proxy settings.
 */
public class ShopServer {
    private static final String API = "/merchants/api/front/1.9/";
    private static final int PAGE_SIZE = 4;
    private final JsonObject data;
    private final HttpServer server;

    public ShopServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/shopstub/shop.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JsonElement answer = exchange.getRequestURI().getPath().startsWith(API)
                ? answer(exchange.getRequestURI().getPath().substring(API.length()), form) : null;
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(String call, Map<String, String> form) {
        JsonObject shop = data.getAsJsonObject("shops").getAsJsonObject(String.valueOf(form.get("shop_id")));
        JsonObject product = product(form.get("product_id"));
        boolean hasSpecs = product != null && product.has("specs");
        JsonObject answer = new JsonObject();
        if (call.equals("") && shop != null) {
            answer.add("main_business", shop.get("main_business"));
            answer.add("regions", shop.get("regions"));
        } else if (call.equals("global") && shop != null) {
            answer.add("shop_phone", shop.get("shop_phone"));
        } else if (call.equals("takeaways/products/header") && shop != null) {
            JsonArray filters = new JsonArray();
            filters.add(filter("", "全部"));
            for (String category : shop.getAsJsonObject("categories").keySet()) {
                filters.add(filter(category, shop.getAsJsonObject("categories").get(category).getAsString()));
            }
            JsonObject header = new JsonObject();
            header.add("category_filters", filters);
            answer.add("filters", header);
        } else if (call.equals("takeaways/products") && shop != null) {
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("products")) {
                JsonObject p = element.getAsJsonObject();
                String category = form.get("category_id");
                if (p.get("shop_id").getAsString().equals(form.get("shop_id")) && (category == null || category.isEmpty()
                        || p.get("category_id").getAsString().equals(category))) {
                    chosen.add(p);
                }
            }
            JsonArray page = new JsonArray();
            int from = (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, chosen.size()); i++) {
                page.add(order(chosen.get(i)));
            }
            answer.add("addObj", page);
        } else if (call.equals("products/specs") && hasSpecs) {
            answer.add("specs", specs(product, new HashSet<Integer>()));
        } else if (call.equals("products/specs/available") && hasSpecs) {
            answer.add("addObj", specs(product, optionIds(form)));
        } else if (call.equals("products/skus/query") && hasSpecs) {
            for (JsonElement sku : product.getAsJsonArray("skus")) {
                if (optionIds(sku.getAsJsonObject().getAsJsonArray("options")).equals(optionIds(form))) {
                    answer.add("price", sku.getAsJsonObject().get("price"));
                    answer.add("product_sku_id", sku.getAsJsonObject().get("product_sku_id"));
                    return answer;
                }
            }
            return null;
        } else {
            return null;
        }
        return answer;
    }

    private JsonObject product(String productId) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject filter(String value, String text) {
        JsonObject filter = new JsonObject();
        filter.addProperty("filter_name", "category_id");
        filter.addProperty("filter_value", value);
        filter.addProperty("filter_text", text);
        return filter;
    }

    /**
     * The product as the list gives it: the catalogue's fields, its image flag, and its specs as they open.
     */
    private JsonObject order(JsonObject product) {
        JsonObject order = product.deepCopy();
        order.remove("skus");
        order.addProperty("has_image", product.has("image_url"));
        order.addProperty("recommended", product.has("recommended") ? product.get("recommended").getAsString() : "false");
        order.addProperty("sold_out", product.has("sold_out") ? product.get("sold_out").getAsString() : "false");
        if (product.has("specs")) {
            order.add("specs", specs(product, new HashSet<Integer>()));
        }
        return order;
    }

    private static Set<Integer> optionIds(Map<String, String> form) {
        Set<Integer> ids = new HashSet<>();
        for (String id : String.valueOf(form.get("option_ids")).split(",")) {
            if (id.matches("-?\\d+")) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    private static Set<Integer> optionIds(JsonArray options) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : options) {
            ids.add(id.getAsInt());
        }
        return ids;
    }

    /**
     * The product's specs with each option selected when chosen, and available when some SKU in
     * stock has it together with the options chosen in the other specs.
     */
    private static JsonArray specs(JsonObject product, Set<Integer> chosen) {
        JsonArray specs = product.getAsJsonArray("specs").deepCopy();
        for (JsonElement spec : specs) {
            Set<Integer> others = new HashSet<>(chosen);
            for (JsonElement option : spec.getAsJsonObject().getAsJsonArray("options")) {
                others.remove(option.getAsJsonObject().get("option_id").getAsInt());
            }
            for (JsonElement element : spec.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject option = element.getAsJsonObject();
                int id = option.get("option_id").getAsInt();
                boolean available = false;
                for (JsonElement sku : product.getAsJsonArray("skus")) {
                    Set<Integer> has = optionIds(sku.getAsJsonObject().getAsJsonArray("options"));
                    available |= sku.getAsJsonObject().get("stock").getAsInt() > 0 && has.contains(id) && has.containsAll(others);
                }
                option.addProperty("available", available);
                option.addProperty("selected", chosen.contains(id));
            }
        }
        return specs;
    }
}

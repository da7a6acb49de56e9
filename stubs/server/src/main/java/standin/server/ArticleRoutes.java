/*
 * Stand-in for the article server (a WordPress site's REST API) the resume app reads: posts from
 * resources/server/articles.json, paged and filtered by category slug, each post page served at its guid.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject data = StandInServer.readJson("articles.json").getAsJsonObject();
        int perPage = data.get("perPage").getAsInt();
        JsonArray posts = data.getAsJsonArray("posts");
        // ?categories=SLUG&page=N (an empty or "" category means all posts); past the last page WordPress's error code
        s.openRoute("GET /wp-json/wp/v2/posts/", call -> {
            // WordPress takes category term IDs here; this stub matches the value against each
            // post's category string.
            String category = call.query.getOrDefault("categories", "").replace("\"", "");
            int page = Math.max(1, call.intQuery("page", 1));
            JsonArray matching = new JsonArray();
            for (JsonElement post : posts) {
                if (category.isEmpty() || category.equals(post.getAsJsonObject().get("category").getAsString())) {
                    matching.add(post);
                }
            }
            if (matching.size() > 0 && (page - 1) * perPage >= matching.size()) {
                return new StandInServer.Raw("application/json",
                        "{\"code\":\"rest_post_invalid_page_number\",\"message\":\"请求的页码大于总页数。\",\"data\":{\"status\":400}}");
            }
            JsonArray answer = new JsonArray();
            // The page size is fixed by the data file; WordPress's per_page parameter is ignored.
            for (int i = (page - 1) * perPage; i < Math.min(page * perPage, matching.size()); i++) {
                JsonObject post = matching.get(i).getAsJsonObject();
                // WordPress also returns date, link, content and other fields; these items hold
                // only four.
                JsonObject item = new JsonObject();
                item.addProperty("id", post.get("id").getAsInt());
                item.add("guid", rendered(s.url() + "/?p=" + post.get("id").getAsInt()));
                item.add("title", rendered(post.get("title").getAsString()));
                item.addProperty("image_link", "");
                answer.add(item);
            }
            return new StandInServer.Raw("application/json", answer.toString());
        });
        // a post's page, at its guid
        s.openRoute("GET /", call -> {
            for (JsonElement post : posts) {
                JsonObject p = post.getAsJsonObject();
                if (p.get("id").getAsString().equals(call.query.get("p"))) {
                    String title = p.get("title").getAsString();
                    return new StandInServer.Raw("text/html", "<html><head><title>" + title + "</title></head><body><h1>"
                            + title + "</h1><p>" + p.get("content").getAsString() + "</p></body></html>");
                }
            }
            throw new StandInServer.ApiError(404, 404, "rest_post_invalid_id");
        });
    }

    private static JsonObject rendered(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", text);
        return object;
    }
}

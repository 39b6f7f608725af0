/*
 * Holds one game deal: an integer id plus seven strings for name, release date, discount percent,
 * normal and discounted prices, image URL and store link. All prices are kept as display text.
 * SteamLoader fills it through the eight-argument constructor, and the SerializedName annotations
 * map the same JSON keys for Gson. Instances sort by game_id.
 */
package valnetra.example.listview;

import com.google.gson.annotations.SerializedName;

public class SteamModel implements Comparable{
    /**
     * Each SerializedName repeats its field name, so the JSON keys stay the same even if a field
     * is renamed.
     */
    @SerializedName("game_id")
    private int game_id;
    @SerializedName("game_name")
    private String game_name;
    @SerializedName("release_date")
    private String release_date;
    @SerializedName("discount_percent")
    private String discount_percent;
    @SerializedName("normal_price")
    public String normal_price;
    @SerializedName("discount_price")
    public String discount_price;
    @SerializedName("game_images")
    private String game_images;
    @SerializedName("game_link")
    private String game_link;

    /**
     * Leaves every field at its default. Gson can use this constructor to create an instance
     * before filling the fields.
     */
    public SteamModel(){

    }

    public SteamModel(int game_id, String game_name, String release_date, String discount_percent,
                      String normal_price, String discount_price,String game_images,String game_link) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.release_date = release_date;
        this.discount_percent = discount_percent;
        this.normal_price = normal_price;
        this.discount_price = discount_price;
        this.game_images = game_images;
        this.game_link = game_link;
    }

    public String getGame_link() {
        return game_link;
    }

    public void setGame_link(String game_link) {
        this.game_link = game_link;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getDiscount_percent() {
        return discount_percent;
    }

    public void setDiscount_percent(String discount_percent) {
        this.discount_percent = discount_percent;
    }

    public String getNormal_price() {
        return normal_price;
    }

    public void setNormal_price(String normal_price) {
        this.normal_price = normal_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getGame_images() {
        return game_images;
    }

    public void setGame_images(String game_images) {
        this.game_images = game_images;
    }

    /**
     * Comparable is raw, so the argument is cast, and anything that is not a SteamModel throws
     * ClassCastException. The subtraction gives the sign: ids 7 and 12 give -5, so 7 sorts first.
     */
    @Override
    public int compareTo(Object o) {
        SteamModel steamModel = (SteamModel) o;
        return this.game_id - steamModel.getGame_id();
    }
}

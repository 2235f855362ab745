/*
 * Holds the style settings for a rendered ad: sizes and a background color as plain values, plus
 * one style object per ad element. The constructor fills every style-object field, so a fresh
 * config's getters return non-null styles unless a builder method or a direct field write puts
 * null there. Builder wraps one config that its with-methods change in place, and build hands back
 * that same object.
 */
package cn.zalretro.adsuyi.adapter.admobile.config;

import cn.zalretro.adsuyi.adapter.admobile.ui.style.model.ShapeStyle;
import cn.zalretro.adsuyi.adapter.admobile.ui.style.model.TextStyle;
import cn.zalretro.adsuyi.adapter.admobile.ui.style.model.TitleStyle;
import cn.zalretro.adsuyi.adapter.admobile.ui.style.model.ImageStyle;
import cn.zalretro.adsuyi.adapter.admobile.ui.style.model.AdStyle;

public class StyleConfig {

    /**
     * Corner radius and stroke width both default to 0; only corner radius has a builder method,
     * so stroke width is set through the public field.
     */
    public int cornerRadius = 0;
    public int strokeWidth = 0;
    /**
     * An #AARRGGBB string whose 00 alpha makes the default background fully transparent; no
     * builder method sets it.
     */
    public String backgroundColor = "#00FFFFFF";
    public ImageStyle headerStyle;
    public TitleStyle titleStyle;
    public TextStyle descStyle;
    public TextStyle logoStyle;
    public ImageStyle buttonStyle;
    public TextStyle iconStyle;
    public int columnCount;
    public int maxLines;
    public TextStyle footerStyle;
    public AdStyle adStyle;
    public TextStyle closeStyle;
    public ImageStyle imageStyle;
    public TitleStyle videoStyle;
    public ShapeStyle shapeStyle;
    public TitleStyle endStyle;

    /**
     * Each new config gets its own fresh style objects, so two configs never share one unless a
     * caller passes the same object to both. Column count starts at 1 and max lines at 3.
     */
    public StyleConfig() {
        headerStyle = new ImageStyle();
        titleStyle = new TitleStyle();
        descStyle = new TextStyle();
        buttonStyle = new ImageStyle();
        columnCount = 1;
        maxLines = 3;
        footerStyle = new TextStyle();
        iconStyle = new TextStyle();
        logoStyle = new TextStyle();
        imageStyle = new ImageStyle();
        closeStyle = new TextStyle();
        adStyle = new AdStyle();
        videoStyle = new TitleStyle();
        shapeStyle = new ShapeStyle();
        endStyle = new TitleStyle();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    public TextStyle getLogoStyle() {
        return logoStyle;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public TextStyle getDescStyle() {
        return descStyle;
    }

    public TextStyle getFooterStyle() {
        return footerStyle;
    }

    public ImageStyle getImageStyle() {
        return imageStyle;
    }

    public TextStyle getCloseStyle() {
        return closeStyle;
    }

    public AdStyle getAdStyle() {
        return adStyle;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public TitleStyle getVideoStyle() {
        return videoStyle;
    }

    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public TitleStyle getEndStyle() {
        return endStyle;
    }

    public TextStyle getIconStyle() {
        return iconStyle;
    }

    public static class Builder {
        /**
         * The single instance this builder edits; each with-method writes straight into it.
         */
        public StyleConfig config;

        public Builder() {
            this.config = new StyleConfig();
        }

        /**
         * Every with-method stores its argument without checks, including null or negative values,
         * and returns this for chaining.
         */
        public Builder withCornerRadius(int value) {
            this.config.cornerRadius = value;
            return this;
        }

        public Builder withMaxLines(int value) {
            this.config.maxLines = value;
            return this;
        }

        public Builder withIconStyle(TextStyle value) {
            this.config.iconStyle = value;
            return this;
        }

        public Builder withTitleStyle(TitleStyle value) {
            this.config.titleStyle = value;
            return this;
        }

        public Builder withDescStyle(TextStyle value) {
            this.config.descStyle = value;
            return this;
        }

        public Builder withAdStyle(AdStyle value) {
            this.config.adStyle = value;
            return this;
        }

        public Builder withColumnCount(int value) {
            this.config.columnCount = value;
            return this;
        }

        public Builder withLogoStyle(TextStyle value) {
            this.config.logoStyle = value;
            return this;
        }

        public Builder withShapeStyle(ShapeStyle value) {
            this.config.shapeStyle = value;
            return this;
        }

        /**
         * Returns the same instance, not a copy, so builder calls made after build still change a
         * config already handed out.
         */
        public StyleConfig build() {
            return this.config;
        }
    }
}

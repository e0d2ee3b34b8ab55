/*
 * Widget item wrapping one article and filled through its nested Builder. The setter writes into
 * the item the base builder holds and returns the builder for chaining.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing an article.
 */
public class GBWidgetArticle extends GBWidgetItem {
    private GBArticle article;

    public GBArticle getArticle() {
        return article;
    }

    public static class Builder extends GBWidgetItem.Builder<GBWidgetArticle.Builder> {

        /**
         * Starts from an empty item; getArticle returns null until setArticle is called.
         */
        public Builder(String id, int widgetItemType) {
            super(new GBWidgetArticle(), id, widgetItemType);
        }

        public Builder setArticle(GBArticle article) {
            ((GBWidgetArticle) itemBuilt).article = article;
            return this;
        }
    }
}

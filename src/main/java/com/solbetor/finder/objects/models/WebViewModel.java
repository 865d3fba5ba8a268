package com.solbetor.finder.objects.models;

import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.unsorted.WebViewDescription;

/**
 * A page to open in the web view, with the request that is posted to it (null for a plain GET).
 */
public class WebViewModel {
    private final WebViewDescription description;
    /**
     * Null unless setRequest was called; a null request means a plain GET.
     */
    private final WebViewRequest request;

    /**
     * Built only through Builder.
     */
    private WebViewModel(Builder builder) {
        this.description = builder.description;
        this.request = builder.request;
    }

    public String getUrl() {
        // Reads description on every call; a null description makes this throw a
        // NullPointerException.
        return description.getUrl();
    }

    public WebViewRequest getRequest() {
        return request;
    }

    public static class Builder {
        private final WebViewDescription description;
        private WebViewRequest request;

        public Builder(WebViewDescription description) {
            this.description = description;
        }

        public Builder setRequest(WebViewRequest request) {
            this.request = request;
            return this;
        }

        public WebViewModel build() {
            return new WebViewModel(this);
        }
    }
}

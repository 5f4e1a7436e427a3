/*
 * Walks a view hierarchy depth-first in pre-order: visit reports a view, then recurses into its
 * children in index order. TypedViewVisitor passes on only views of a chosen class or its
 * subclasses.
 */
package com.google.webview.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewVisitor {
    protected void onVisit(View view) {
    }

    public static void visit(View element, ViewVisitor.TypedViewVisitor visitor) {
        if (element != null) {
            visitor.onVisit(element);
        }
        if (element instanceof ViewGroup) {
            visitChildren((ViewGroup) element, visitor);
        }
    }

    public static void visitChildren(ViewGroup parent, ViewVisitor.TypedViewVisitor visitor) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            visit(parent.getChildAt(i), visitor);
        }
    }

    public abstract static class TypedViewVisitor<T extends View> extends ViewVisitor {
        private final Class<T> viewClass;

        public TypedViewVisitor(Class<T> view) {
            viewClass = view;
        }

        @Override
        protected void onVisit(View view) {
            // isAssignableFrom lets subclasses match, so a visitor for ViewGroup also receives a
            // LinearLayout.
            if (viewClass.isAssignableFrom(view.getClass())) {
                this.onMatched((T) view);
            }
        }

        public abstract void onMatched(T element);
    }

}

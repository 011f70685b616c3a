/*
 * Declares the footer a host screen controls: fill it with items, show, force, hide or reset it,
 * and answer item clicks with a boolean.
 */
package com.evvolio.mobiledealerconnect.common.common;

import com.evvolio.mobiledealerconnect.common.footer.FooterItem;

import java.util.List;

public interface FooterView {
    void initFooter(List<FooterItem> items);

    void showFooter(boolean toShow);

    boolean onFooterItemClicked(FooterItem footerItem);

    void forceShowFooter(boolean toForce);

    void hideFooterItems();

    void resetFooter();
}

/*
 * Holds typed references to the views of the activity_contact_detail layout, so callers don't have
 * to look up each id again. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * resolves eleven child views by id and casts the root to ConstraintLayout. The fields are final
 * and set once in the constructor, so one binding reflects one inflated view tree. If a required
 * view is absent, bind throws NullPointerException naming the first missing id rather than
 * returning a partial binding.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.webbridge.RandomUtil;
import app.webbridge.Strings;

public final class ContactDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind casts the view it receives to
     * ConstraintLayout, so a root of any other type ends in ClassCastException.
     */
    public final ConstraintLayout rootView;

    public final TextView backPress;

    public final ConstraintLayout callCard;

    public final ImageView contactProfile;

    public final ConstraintLayout messageCard;

    public final ConstraintLayout videoCard;

    public final LinearLayout callLayout;

    public final ListView contactDetails;

    public final ConstraintLayout shapeLayout;

    public final Toolbar toolbar;

    public final TextView contactName;

    public final View divider;

    /**
     * Stores the views exactly as given, with no checks; only the bind path guarantees that none
     * of them is null.
     */
    public ContactDetailBinding(ConstraintLayout rootView, TextView backPress,
            ConstraintLayout callCard, ImageView contactProfile,
            ConstraintLayout messageCard, ConstraintLayout videoCard,
            LinearLayout callLayout, ListView contactDetails,
            ConstraintLayout shapeLayout, Toolbar toolbar,
            TextView contactName, View divider) {
        this.rootView = rootView;
        this.backPress = backPress;
        this.callCard = callCard;
        this.contactProfile = contactProfile;
        this.messageCard = messageCard;
        this.videoCard = videoCard;
        this.callLayout = callLayout;
        this.contactDetails = contactDetails;
        this.shapeLayout = shapeLayout;
        this.toolbar = toolbar;
        this.contactName = contactName;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ContactDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and then adds the root itself, so the parent only
     * supplies layout params during inflation; passing attachToParent true with a null parent
     * fails with NullPointerException at addView.
     */
    public static ContactDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order inside the labelled block; the first lookup
     * that returns null breaks out with id still holding that view's resource id. For example, if
     * cv_message is absent, backPress, callCard and contactProfile are found, the break happens at
     * the fourth lookup, and the exception names cv_message.
     */
    public static ContactDetailBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.back_press;
            TextView backPress = ViewBindings.findChildViewById(rootView, id);
            if (backPress == null) {
                break missingId;
            }

            id = R.id.cv_call;
            ConstraintLayout callCard = ViewBindings.findChildViewById(rootView, id);
            if (callCard == null) {
                break missingId;
            }

            id = R.id.cv_contact_profile;
            ImageView contactProfile = ViewBindings.findChildViewById(rootView, id);
            if (contactProfile == null) {
                break missingId;
            }

            id = R.id.cv_message;
            ConstraintLayout messageCard = ViewBindings.findChildViewById(rootView, id);
            if (messageCard == null) {
                break missingId;
            }

            id = R.id.cv_video;
            ConstraintLayout videoCard = ViewBindings.findChildViewById(rootView, id);
            if (videoCard == null) {
                break missingId;
            }

            id = R.id.linear_lay_call;
            LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
            if (callLayout == null) {
                break missingId;
            }

            id = R.id.rcv_contact_details;
            ListView contactDetails = ViewBindings.findChildViewById(rootView, id);
            if (contactDetails == null) {
                break missingId;
            }

            id = R.id.shape_layout;
            ConstraintLayout shapeLayout = ViewBindings.findChildViewById(rootView, id);
            if (shapeLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_contact_name;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            id = R.id.view1;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded, so every constructor argument is
            // non-null.
            return new ContactDetailBinding((ConstraintLayout) rootView, backPress, callCard,
                    contactProfile, messageCard, videoCard, callLayout, contactDetails, shapeLayout,
                    toolbar, contactName, divider);
        }
        // Reached only through a break, so id is the first missing view; getResourceName gives its
        // full package:type/entry name, which is appended to the text Strings.decode returns for
        // one of the two literals, chosen through Strings.key().
        String missingId = rootView.getResources().getResourceName(id);
        int key;
        throw new NullPointerException(Strings.decode(
                (key = Strings.key()) * 5 % key == 0 ? "Kn{zcek-|jad{aqq6aq|m;ktjw HF9$" : RandomUtil.xorString(19, "^@\\lY\\L(Uk #"),
                6).concat(missingId));
    }
}

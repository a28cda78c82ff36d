package at.krone.tv;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

/*
 * Base of the details description; leanback's presenter already gives the title and body views.
 */
public abstract class MyAbstractDetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
}

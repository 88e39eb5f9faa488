package com.sydano.stylshcstume.fragments;

import androidx.fragment.app.Fragment;

/**
 * Gradient page of the editor. The editor only keeps a field of this type; its gradients are
 * shown by the editor's own panel.
 */
public class PMSC_FragmentGradient extends Fragment {
}

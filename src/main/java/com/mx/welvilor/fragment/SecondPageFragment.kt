package com.mx.welvilor.fragment

import androidx.fragment.app.Fragment

/** Page second of MyBottlesActivity's pager; its bottle list is not in this copy, so the page is empty. */
class SecondPageFragment : Fragment()

package cn.zalretro.adsuyi.adapter.admobile.ui.style.model;

/**
 * A part of StyleConfig; nothing reads its settings yet, so it holds none.
 */
public class ImageStyle {
}

// Stand-in of the host library fastutil ObjectArrayList (shipped with Minecraft).
package it.unimi.dsi.fastutil.objects;

import java.util.ArrayList;

public class ObjectArrayList<K> extends ArrayList<K> {
}

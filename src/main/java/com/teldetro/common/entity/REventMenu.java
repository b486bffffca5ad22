/*
 * Filter-menu tree read by Gson: with SubListFactory on a subclass, entries at every depth of
 * sub_list are built as that subclass, so a REventCity's sub_list holds REventCity objects.
 */
package com.teldetro.common.entity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/** An entry of a filter menu; an entry with sub entries opens them instead of filtering. */
public class REventMenu {
	public String chn_name;
	public String type_info;
	/**
	 * Starts empty, and it stays empty when the JSON has no sub_list array.
	 */
	public List<REventMenu> sub_list = new ArrayList<REventMenu>();

	/** Parses sub_list entries as the class of their parent (set with @JsonAdapter on subclasses). */
	public static class SubListFactory implements TypeAdapterFactory {
		@Override
		public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
			final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					JsonElement json = tree.read(in);
					// Non-objects, such as a JSON null, go straight to the delegate.
					if (!json.isJsonObject()) {
						return delegate.fromJsonTree(json);
					}
					JsonObject object = json.getAsJsonObject();
					// Taken out first, since the delegate would read these entries as the declared
					// REventMenu type and drop the subclass fields.
					JsonElement subs = object.remove("sub_list");
					T menu = delegate.fromJsonTree(object);
					if (subs != null && subs.isJsonArray()) {
						// Each entry goes through this same adapter, so deeper levels are typed
						// the same way.
						for (JsonElement sub : subs.getAsJsonArray()) {
							((REventMenu) menu).sub_list.add((REventMenu) fromJsonTree(sub));
						}
					}
					return menu;
				}
			};
		}
	}
}

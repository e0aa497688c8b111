/*
 * Holds one help topic and, recursively, its sub-topics. getJsonValue reads the strings and, for a
 * non-null subList, parses the nested array through parseList of this same class, so each level is
 * read the same way. writeToParcel and CREATOR write and read the tree depth-first in one fixed
 * order, so the two must change together.
 */
package com.neusoft.healthcarebao.zszl.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.neusoft.healthcarebao.dto.BaseDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用帮助的一个主题，可带下一级主题。Parcelable because the help screen hands a topic's sub-list
 * to the next screen with putParcelableArrayList. A missing subList stays null.
 * JSON: title, url, imageUrl, subList (list of the same)
 */
public class HelpDto extends BaseDto implements Parcelable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String url;// 帮助页面地址
	private String imageUrl;// 图标
	private List<HelpDto> subList;// 下一级主题

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<HelpDto> getSubList() {
		return subList;
	}

	@Override
	public void getJsonValue(JSONObject json) throws JSONException {
		super.getJsonValue(json);
		if (json.has("title")) {
			title = json.getString("title");
		}
		if (json.has("url")) {
			url = json.getString("url");
		}
		if (json.has("imageUrl")) {
			imageUrl = json.getString("imageUrl");
		}
		// has() is also true for an explicit JSON null, so isNull keeps a null subList from being
		// parsed.
		if (json.has("subList") && !json.isNull("subList")) {
			// The nested array is turned back into text so the string-based parseList can be
			// reused for it.
			subList = parseList(json.get("subList").toString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only title, url, imageUrl and subList travel through the Parcel. For example, a topic
		// with two leaf children writes its three strings, then 2, then each child's three strings
		// followed by -1.
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(imageUrl);
		// -1 表示没有下一级
		if (subList == null) {
			dest.writeInt(-1);
		} else {
			// An empty list writes 0 and comes back as an empty ArrayList, which keeps it distinct
			// from null.
			dest.writeInt(subList.size());
			for (HelpDto sub : subList) {
				// Children are written inline with no marker of their own, so the reader must walk
				// the tree in this same order.
				sub.writeToParcel(dest, flags);
			}
		}
	}

	public static final Parcelable.Creator<HelpDto> CREATOR = new Parcelable.Creator<HelpDto>() {
		@Override
		public HelpDto createFromParcel(Parcel source) {
			HelpDto dto = new HelpDto();
			dto.title = source.readString();
			dto.url = source.readString();
			dto.imageUrl = source.readString();
			int size = source.readInt();
			// A count of -1 leaves subList null, matching a topic that had none when written.
			if (size >= 0) {
				dto.subList = new ArrayList<HelpDto>();
				for (int i = 0; i < size; i++) {
					// The call recurses into this same method, so each child consumes exactly the
					// entries written for it.
					dto.subList.add(createFromParcel(source));
				}
			}
			return dto;
		}

		@Override
		public HelpDto[] newArray(int size) {
			return new HelpDto[size];
		}
	};

	public static HelpDto parse(String jsonString) {
		return parse(jsonString, HelpDto.class);
	}

	public static List<HelpDto> parseList(String jsonString) {
		return parseList(jsonString, HelpDto.class);
	}
}

/*
 * Lets the user pick one member of a group chat and returns the choice to the calling activity as
 * a result. onCreate reads the table number from the "TblID" extra and loads every row of the
 * matching UTbl table into users. It then attaches GroupUserAdapter, which reads that same list.
 * Tapping a row finishes with result code 10 and the row position. When the table is empty,
 * tapping the empty text finishes with result code 11 instead.
 */
package com.welverel.relaxy.diag;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatItem;
import unnamed.UserItem;

public class XaunOneGroupUser extends BaseActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.select_one_user);
		emptyView=findViewById(R.id.EmptyText);
		if(getIntent().getExtras()!=null){     
			// Without extras, tableId keeps its default 0, so the query below reads UTbl0.
			tableId = getIntent().getIntExtra("TblID", 0);
		}
		RecyclerView recyclerView=findViewById(R.id.RecyclerViewID);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		//load users
		SQLiteDatabase database=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
		// The table name is built from the number, so tableId 3 reads UTbl3. Column 1 of each row
		// becomes the name and column 2 the picture URL.
		Cursor  cursor=database.rawQuery("Select * from UTbl"+tableId,null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and users stays empty.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			users.add(new UserItem(cursor.getString(1),cursor.getString(2)));
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		if(users.size()<1){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(11);
					finish();
				}
			});
		}
		recyclerView.setAdapter(new GroupUserAdapter());
	}
	
	class GroupUserAdapter extends RecyclerView.Adapter<GroupUserAdapter.UserViewHolder> {
		private GroupUserAdapter() {}

		@NonNull
		@Override
		public UserViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int i){
			return inflateHolder(parent,i);
		}
		@NonNull public UserViewHolder inflateHolder(@NonNull ViewGroup parent,int viewType){
			return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_users_select,parent,false));
		}
		@Override
		public void onBindViewHolder(@NonNull final UserViewHolder holder, int i){
			bindHolder(holder,i);
		}
		public void bindHolder(@NonNull final UserViewHolder holder, int i){
			// The cast holds because onCreate adds only UserItem objects to users.
			final UserItem item = (UserItem) users.get(i);
			holder.nameView.setText(item.getName());
			Glide.with(XaunOneGroupUser.this)
					.load(item.getPicUrl())
					.apply(RequestOptions.circleCropTransform())
					.into(holder.picView);
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// The position is the index into users, which follows the order in which the
					// cursor returned the table rows, so the caller can map it back to that row.
					intent.putExtra("Uid",holder.getAdapterPosition());
					setResult(10,intent);
					finish();
				}
			});
		}

		@Override
		public int getItemCount() {
			return users.size();
		}

		class UserViewHolder extends RecyclerView.ViewHolder {
			private TextView nameView;
			private ImageView picView;
			private View itemView;
			UserViewHolder(View itemView) {
				super(itemView);
				this.itemView=itemView;
				nameView=itemView.findViewById(R.id.Uname);
				picView=itemView.findViewById(R.id.Upic);
			}
		}
	}
	int tableId;
	/**
	 * Declared with the ChatItem type but filled only with UserItem rows in onCreate. The adapter
	 * reads it by index.
	 */
	private List<ChatItem> users=new ArrayList<>();
	TextView emptyView;
}

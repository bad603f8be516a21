/*
 * Declares the Retrofit endpoints for managing authors (list, add, update, delete) and for stars,
 * user values and submissions. The four author calls send their Map as form-encoded fields, one
 * field per entry. The other three send a ready-made RequestBody with JSON content and accept
 * headers, so callers must serialize that body themselves. Paths are relative to the Retrofit
 * instance's base URL.
 */
package brinevik.com.chinaculture.part.edit.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface EditorService {

    @FormUrlEncoded
    @POST(value = "studentlist")
    Call<EditorListBean.EditorListResponse> studentList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "addstudent")
    Call<AddEditorBean.AddEditorResponse> addEditor(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "updatestudent")
    Call<UpdateEditorBean.UpdateEditorResponse> updateEditor(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "deletestudent")
    Call<DeleteEditorBean.DeleteEditorResponse> deleteEditor(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "stars")
    Call<StarsBean.StarsResponse> stars(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "uservalue")
    Call<UserValueBean.UserValueResponse> userValue(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "submission")
    Call<SubmissionBean.SubmissionResponse> submission(@Body RequestBody body);
}

// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): an @user in rich text.
package com.shuyu.textutillib.model;

public class UserModel {
}
